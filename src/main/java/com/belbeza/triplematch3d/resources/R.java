package com.belbeza.triplematch3d.resources;

public final class R {
    private R() {
    }
}
