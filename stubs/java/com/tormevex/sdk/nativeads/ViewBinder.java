/*
 * Holds the layout and view ids of an ad row, set through a builder; any id never set stays 0.
 */
package com.tormevex.sdk.nativeads;

/**
 * Stand-in for the ad SDK: serves no ad. Names the layout of an ad row and the views in it.
 */
public class ViewBinder {
    final int layoutId;
    final int mainImageId;
    final int titleId;
    final int textId;

    private ViewBinder(Builder builder) {
        this.layoutId = builder.layoutId;
        this.mainImageId = builder.mainImageId;
        this.titleId = builder.titleId;
        this.textId = builder.textId;
    }

    public static class Builder {
        private final int layoutId;
        private int mainImageId;
        private int titleId;
        private int textId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder mainImageId(int mainImageId) {
            this.mainImageId = mainImageId;
            return this;
        }

        public Builder titleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder textId(int textId) {
            this.textId = textId;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
