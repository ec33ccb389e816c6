// Stand-in for the GalleryPick image picker library (com.yancy.gallerypick), which is not served
// by any registry: the callback the picker reports to.
package com.yancy.gallerypick.inter;

import java.util.List;

public interface IHandlerCallBack {

    void onStart();

    void onSuccess(List<String> photoList);

    void onCancel();

    void onFinish();

    void onError();
}
