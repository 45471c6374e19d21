/*
 * Base for a step that is started with execute() and is handed activity results through
 * handleResult().
 */
package com.galtadex.model;

import android.content.Intent;

public abstract class FlowStep
{
	public abstract void execute();
	
	public abstract void handleResult(int requestCode, int resultCode, Intent data);
}
