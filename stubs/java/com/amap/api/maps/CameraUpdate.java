// Small stand-in for the AMap SDK class CameraUpdate: a change to apply to the camera position.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

import java.util.function.UnaryOperator;

public final class CameraUpdate {
    private final UnaryOperator<CameraPosition> change;

    CameraUpdate(UnaryOperator<CameraPosition> change) {
        this.change = change;
    }

    CameraPosition apply(CameraPosition position) {
        return change.apply(position);
    }
}
