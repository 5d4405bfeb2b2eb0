/*
 * Nested model returned by Api.parseQQ: a VL holding a list of VI entries, each with nullable fn
 * and fvkey strings. Every level can be null, so a reader checks getVl(), then getVi(), then each
 * string before use. The fields are only stored and returned.
 */
package com.taldazo.note18.network.response;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public final class ParseTXModel {
    @Nullable
    private VL vl;

    @Nullable
    public final VL getVl() {
        return this.vl;
    }

    public final void setVl(@Nullable VL vl) {
        this.vl = vl;
    }



    public final static class VI {
        @Nullable
        private String fn;
        @Nullable
        private String fvkey;

        @Nullable
        public final String getFn() {
            return this.fn;
        }

        @Nullable
        public final String getFvkey() {
            return this.fvkey;
        }

        public final void setFn(@Nullable String fn) {
            this.fn = fn;
        }

        public final void setFvkey(@Nullable String fvkey) {
            this.fvkey = fvkey;
        }
    }

    /**
     * VL only wraps the VI list; it has no other state.
     */
    public static final class VL {
        @Nullable
        private ArrayList<ParseTXModel.VI> vi;

        @Nullable
        public final ArrayList<ParseTXModel.VI> getVi() {
            return this.vi;
        }

        public final void setVi(@Nullable ArrayList<ParseTXModel.VI> vi) {
            this.vi = vi;
        }
    }
}
