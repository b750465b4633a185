// Stand-in for the RongCloud IM SDK's RongIMClient: the callbacks that RongIM's calls answer
// through.
package io.rong.imlib;

public final class RongIMClient {
    private RongIMClient() {
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    /** Why a call failed. The stand-in has no server, so its calls do not fail. */
    public enum ErrorCode {
    }
}
