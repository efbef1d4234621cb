package com.tormevex.sdk.nativeads;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK: serves no ad. The list positions where ads would go.
 */
public class TataNativeAdPositioning {

    private TataNativeAdPositioning() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final List<Integer> fixedPositions = new ArrayList<Integer>();

        public Builder addFixedPosition(int position) {
            fixedPositions.add(position);
            return this;
        }

        public TataClientPositioning build() {
            return new TataClientPositioning(fixedPositions);
        }
    }

    /** Positions fixed by the app. */
    public static class TataClientPositioning {
        final List<Integer> fixedPositions;

        TataClientPositioning(List<Integer> fixedPositions) {
            this.fixedPositions = new ArrayList<Integer>(fixedPositions);
        }
    }
}
