package com.dorsazo.phone.flash.call.screen.theme.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * The camera's torch.
 */
public class FlashlightUtil {

    private static final FlashlightUtil INSTANCE = new FlashlightUtil();
    private Context context;
    private boolean on;

    /** The one torch, worked through the given context's camera service. */
    public static synchronized FlashlightUtil getInstance(Context context) {
        INSTANCE.context = context.getApplicationContext();
        return INSTANCE;
    }

    /** Turns the torch on or off where the device has one; true when it was switched. */
    public boolean turnLightWithCheck(boolean turnOn) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return false;
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                Boolean flash = manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(flash)) {
                    manager.setTorchMode(id, turnOn);
                    on = turnOn;
                    return true;
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Leaves the torch off. */
    public void release() {
        if (on) {
            turnLightWithCheck(false);
        }
    }
}
