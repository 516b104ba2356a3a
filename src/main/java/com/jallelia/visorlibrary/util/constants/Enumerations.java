/*
 * Two alignment enums, vertical and horizontal, each tie three constants to the integers 0, 1 and
 * 2. Value() gives a constant's integer, and fromValue maps an integer back by scanning values()
 * in declaration order.
 */
package com.jallelia.visorlibrary.util.constants;

public class Enumerations {

    public enum TravellingVerticalAlign {
        TOP(0),
        CENTER(1),
        BOTTOM(2);

        private int mAlign;

        TravellingVerticalAlign(int align) {
            mAlign = align;
        }

        public int Value() {
            return mAlign;
        }

        /**
         * This is an instance method, so it is called on any constant, and the result depends only
         * on the argument. Integers outside 0 to 2, for example 5, give null.
         */
        public TravellingVerticalAlign fromValue(int value) {
            TravellingVerticalAlign enumRet = null;
            for (TravellingVerticalAlign p : TravellingVerticalAlign.values()) {
                if (value == p.Value()) {
                    enumRet = p;
                    break;
                }
            }
            return enumRet;
        }
    }

    public enum TravellingHorizontalAlign {
        LEFT(0),
        CENTER(1),
        RIGHT(2);

        private int mAlign;

        TravellingHorizontalAlign(int align) {
            mAlign = align;
        }

        public int Value() {
            return mAlign;
        }

        public TravellingHorizontalAlign fromValue(int value) {
            TravellingHorizontalAlign enumRet = null;
            for (TravellingHorizontalAlign p : TravellingHorizontalAlign.values()) {
                if (value == p.Value()) {
                    enumRet = p;
                    break;
                }
            }
            return enumRet;
        }
    }
}
