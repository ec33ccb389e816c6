// Stand-in for the Umeng push SDK, which is not served by any registry: the push service is not
// rebuilt; only the alias callback type is kept.
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean success, String message);
    }
}
