// Stand-in for com.dueeeke.videoplayer.player.PlayerConfig (DKPlayer library, not served): the
// player's options, made with its Builder.
package com.dueeeke.videoplayer.player;

public class PlayerConfig {

    public final boolean usingSurfaceView;
    public final boolean autoRotate;

    private PlayerConfig(Builder builder) {
        usingSurfaceView = builder.usingSurfaceView;
        autoRotate = builder.autoRotate;
    }

    public static class Builder {
        private boolean usingSurfaceView;
        private boolean autoRotate;

        public Builder usingSurfaceView() {
            usingSurfaceView = true;
            return this;
        }

        public Builder autoRotate() {
            autoRotate = true;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
