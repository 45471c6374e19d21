package com.pelvinex.checkout;

interface EventListener<T> {

	void onEvent(T arg);

}
