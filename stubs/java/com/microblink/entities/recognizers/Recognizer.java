// Stand-in for the barcode-scanning camera SDK (com.microblink): base of the recognizers and their results.
// Plain stand-in: no recognition happens, so a result stays Empty.
package com.microblink.entities.recognizers;

public abstract class Recognizer<T extends Recognizer.Result> {
    public abstract T getResult();

    public abstract static class Result implements Cloneable {
        public enum State { Empty, Valid }

        private State resultState = State.Empty;

        public State getResultState() {
            return resultState;
        }

        @Override
        public Result clone() {
            try {
                return (Result) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
