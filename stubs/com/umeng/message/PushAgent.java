// Stand-in for the Umeng push SDK, which is not served by any registry: the push service is not
// rebuilt; aliases are kept in memory and every call reports success.
package com.umeng.message;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class PushAgent {

    private static PushAgent instance;

    private final Set<String> aliases = new HashSet<String>();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void addAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        synchronized (aliases) {
            aliases.add(aliasType + ":" + alias);
        }
        if (callBack != null) {
            callBack.onMessage(true, "");
        }
    }

    public void removeAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        synchronized (aliases) {
            aliases.remove(aliasType + ":" + alias);
        }
        if (callBack != null) {
            callBack.onMessage(true, "");
        }
    }
}
