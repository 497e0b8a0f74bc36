// Stand-in for the image strategy SDK (com.taobao.tao.image): a business's image settings (its id and the
// quality asked for), built as the code calls it: newBuilder(bizId).setQuality(quality).build().
package com.taobao.tao.image;

import com.taobao.tao.util.TaobaoImageUrlStrategy;

public class ImageStrategyConfig {
    public final String bizId;
    public final TaobaoImageUrlStrategy.ImageQuality quality;

    private ImageStrategyConfig(String bizId, TaobaoImageUrlStrategy.ImageQuality quality) {
        this.bizId = bizId;
        this.quality = quality;
    }

    public static Builder newBuilder(String bizId) {
        return new Builder(bizId);
    }

    public static class Builder {
        private final String bizId;
        private TaobaoImageUrlStrategy.ImageQuality quality;

        Builder(String bizId) {
            this.bizId = bizId;
        }

        public Builder setQuality(TaobaoImageUrlStrategy.ImageQuality quality) {
            this.quality = quality;
            return this;
        }

        public ImageStrategyConfig build() {
            return new ImageStrategyConfig(bizId, quality);
        }
    }
}
