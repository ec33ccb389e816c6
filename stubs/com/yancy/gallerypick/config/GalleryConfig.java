// Stand-in for the GalleryPick image picker library (com.yancy.gallerypick), which is not served
// by any registry: the picker's settings (callback, selected paths, how many to pick).
package com.yancy.gallerypick.config;

import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.util.ArrayList;
import java.util.List;

public class GalleryConfig {

    private IHandlerCallBack iHandlerCallBack;
    private List<String> pathList = new ArrayList<String>();
    private int maxSize = 1;

    private GalleryConfig() {
    }

    /**
     * A builder whose build() writes into this same config.
     */
    public Builder getBuilder() {
        return new Builder(this);
    }

    public IHandlerCallBack getIHandlerCallBack() {
        return iHandlerCallBack;
    }

    public static class Builder {

        private final GalleryConfig target;
        private IHandlerCallBack iHandlerCallBack;
        private List<String> pathList;
        private int maxSize;

        public Builder() {
            this(new GalleryConfig());
        }

        private Builder(GalleryConfig target) {
            this.target = target;
            this.iHandlerCallBack = target.iHandlerCallBack;
            this.pathList = target.pathList;
            this.maxSize = target.maxSize;
        }

        public Builder iHandlerCallBack(IHandlerCallBack iHandlerCallBack) {
            this.iHandlerCallBack = iHandlerCallBack;
            return this;
        }

        public Builder pathList(List<String> pathList) {
            this.pathList = pathList;
            return this;
        }

        public Builder maxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public GalleryConfig build() {
            target.iHandlerCallBack = iHandlerCallBack;
            target.pathList = pathList == null ? new ArrayList<String>() : pathList;
            target.maxSize = maxSize;
            return target;
        }
    }
}
