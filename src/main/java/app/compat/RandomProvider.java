/*
 * Chooses the Random implementation returned by newRandom from the Android SDK level. The level is
 * read once by reflection, so the code does not reference android.os.Build directly.
 */
package app.compat;

import java.lang.reflect.Field;

import kotlin.random.Random;

import random.ModernRandom;
import suppression.android.AndroidThrowableSuppressor;

/**
 * SDK >= 34（或无法获取 SDK 版本）：返回 {@link ModernRandom}。
 * SDK < 34：回退父类默认实现。
 */
public class RandomProvider extends AndroidThrowableSuppressor {

    /**
     * The static fields are initialised on first access to SdkVersion, so the reflective lookup
     * runs only once per class loader.
     */
    private static final class SdkVersion {
        private SdkVersion() {}
        public static final SdkVersion instance = new SdkVersion();

        public static final Integer sdkInt = readSdkInt();

        private static Integer readSdkInt() {
            try {
                Class<?> buildVersion = Class.forName("android.os.Build$VERSION");
                Field field = buildVersion.getField("SDK_INT");
                Object value = field.get(null);
                if (value instanceof Integer) {
                    Integer sdkInt = (Integer) value;
                    // A zero or negative level counts as unknown and becomes null.
                    return sdkInt > 0 ? sdkInt : null;
                }
            } catch (Throwable ignored) {
            }
            // Reached when the class or field is missing, when access throws, or when the value is
            // not an Integer.
            return null;
        }
    }

    /**
     * 判断当前运行环境 SDK 是否至少达到指定版本。
     *
     * 注意：
     * - 若无法获取 SDK_INT，返回 true。
     */
    private boolean isSdkAtLeast(int sdkInt) {
        Integer current = SdkVersion.sdkInt;
        if (current == null) {
            // An unknown level takes the newer path. For example, on a plain JVM the lookup yields
            // null, so newRandom returns ModernRandom.
            return true;
        }
        return current >= sdkInt;
    }

    @Override
    public Random newRandom() {
        // - SDK >= 34：使用 ModernRandom。
        // - 低版本：使用父类默认实现。
        if (isSdkAtLeast(34)) {
            return new ModernRandom();
        }
        return super.newRandom();
    }
}
