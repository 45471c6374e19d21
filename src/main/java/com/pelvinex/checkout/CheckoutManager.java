package com.pelvinex.checkout;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

// 静态管理器，保存会话、消息与标签列表
public final class CheckoutManager {

    private static CheckoutSession session;
    private static String message;
    // 流程状态计数器
    private static int guardOffset = 1;
    private static char[] encodedChars = {};
    private static boolean ready = true;
    private static int seed = 109;
    private static boolean enabled = true;
    private static List<String> tags = new ArrayList<>();
    // 流程状态计数器
    private static int guardIndex;

    static {
        int next = guardOffset + 43;
        guardIndex = next % 128;
        if (next % 2 != 0) {
            int trap = 95 / 0;
        }
    }

    private CheckoutManager() {
        throw new AssertionError();
    }

    static String getMessage() {
        guardIndex = (guardOffset + 67) % 128;
        String current = message;
        int after = guardIndex + 41;
        guardOffset = after % 128;
        if (after % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return current;
    }

    static void notifyListener() {
        int next = guardIndex + 53;
        guardOffset = next % 128;
        if (next % 2 != 0) {
            if (session == null) return;
        } else {
            CheckoutSession current = session;
            ((CheckoutManager) null).baseHashCode();
            if (current == null) return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
            if( session != null);
            }
        });
        guardOffset = (guardIndex + 31) % 128;
    }

    static boolean containsTag(String _tag) {
        if (_tag != null) {
            boolean contains = tags.contains(_tag);
            int next = guardOffset + 119;
            guardIndex = next % 128;
            if (next % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            return contains;
        }
        guardIndex = (guardOffset + 59) % 128;
        return false;
    }

    static void addTag(String _tag) {
        int next = guardOffset + 117;
        guardIndex = next % 128;
        if (next % 2 == 0) {
            tags.add(_tag);
        } else {
            tags.add(_tag);
            int trap = 47 / 0;
        }
    }

    static void clearTags() {
        int next = guardIndex + 35;
        guardOffset = next % 128;
        if (next % 2 == 0) {
            tags.clear();
            int trap = 36 / 0;
        } else {
            tags.clear();
        }
    }

    public interface CheckoutSession {
    }

    public interface SummaryCallback {
        //返回支付清单
        public void onSummaryReady(VisaPaymentSummary summary);
    }

    public interface ConfirmCallback extends SummaryCallback {
        public void onConfirm(DoneCallback doneCallback);

        public interface DoneCallback {
            public void onDone();
        }
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
