/*
 * Stand-in for the JD ad SDK's ad slot request (com.jd.ad.sdk.dl.model).
 */
package com.jd.ad.sdk.dl.model;

/**
 * Holds a slot's id, size, close-button flag, ad type and skip time, all set through Builder.
 * setImageSize sets the same width and height as setSize. build returns the one slot each Builder
 * holds, so setters called after it still change that slot.
 */
public class JADSlot {
    private String slotID;
    private float width;
    private float height;
    private boolean closeButtonHidden;
    private int adType;
    private int skipTime;

    public String getSlotID() {
        return slotID;
    }

    /** Width in dp (express size, or image size for native ads). */
    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean isCloseButtonHidden() {
        return closeButtonHidden;
    }

    public int getSkipTime() {
        return skipTime;
    }

    public static class Builder {
        private final JADSlot slot = new JADSlot();

        public Builder setSlotID(String slotID) {
            slot.slotID = slotID;
            return this;
        }

        public Builder setSize(float width, float height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public Builder setImageSize(float width, float height) {
            return setSize(width, height);
        }

        public Builder setCloseButtonHidden(boolean hidden) {
            slot.closeButtonHidden = hidden;
            return this;
        }

        public Builder setAdType(int adType) {
            slot.adType = adType;
            return this;
        }

        /** Milliseconds. */
        public Builder setSkipTime(int skipTime) {
            slot.skipTime = skipTime;
            return this;
        }

        public JADSlot build() {
            return slot;
        }
    }
}
