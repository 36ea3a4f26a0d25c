// Stand-in for com.dueeeke.videoplayer.player.PlayerConfig (DKPlayer library, not served): the
// player's options, made with its Builder; the stand-in player reads none of them.
package com.dueeeke.videoplayer.player;

public class PlayerConfig {

    private PlayerConfig() {
    }

    public static class Builder {

        public Builder usingSurfaceView() {
            return this;
        }

        public Builder autoRotate() {
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig();
        }
    }
}
