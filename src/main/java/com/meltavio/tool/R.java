package com.meltavio.tool;

public final class R {
    public final static class string{
        public final static int app_name=2131165341;
    }

}
