/*
 * Holds app text, a link and asset paths as public static String fields, each built once at class
 * initialization by Base64-decoding a literal with Base64.DEFAULT and reading the bytes as UTF-8.
 * The fields are not final, so other code can reassign them after loading.
 */
package mena.boshkash;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * App strings, stored Base64-encoded and decoded as UTF-8.
 */
public class Strings {

    /**
     * Decoding runs in the static initializer, so a malformed literal would make Base64.decode
     * throw IllegalArgumentException and fail class initialization.
     */
    public static String CHANNEL_LINK = new String(Base64.decode("aHR0cHM6Ly90Lm1lL1RyYWlkU29mdA==", Base64.DEFAULT),
            StandardCharsets.UTF_8);

    // Paths
    public static String HEADER_FONT_PATH = new String(Base64.decode("Zm9udHMvUHJvZHVjdFNhbnMtQm9sZC50dGY=", Base64.DEFAULT),
            StandardCharsets.UTF_8);
    /**
     * The charset is given explicitly so the result does not depend on the platform default.
     */
    public static String DESCRIPTION_FONT_PATH = new String(Base64.decode("Zm9udHMvUHJvZHVjdFNhbnMtUmVndWxhci50dGY=", Base64.DEFAULT),
            StandardCharsets.UTF_8);
    public static String BUTTON_FONT_PATH = new String(Base64.decode("Zm9udHMvUHJvZHVjdFNhbnMtTWVkaXVtLnR0Zg==", Base64.DEFAULT),
            StandardCharsets.UTF_8);
    public static String BANNER_IMAGE_PATH = new String(Base64.decode("YmFubmVyLnBuZw==", Base64.DEFAULT),
            StandardCharsets.UTF_8);
    public static String LOGO_IMAGE_PATH = new String(Base64.decode("bG9nby5wbmc=", Base64.DEFAULT),
            StandardCharsets.UTF_8);

    // Button labels
    public static String NEUTRAL_BUTTON = new String(Base64.decode("2KfYutmE2KfZgg==", Base64.DEFAULT),
            StandardCharsets.UTF_8);
    /**
     * Decoding the bytes with any charset other than UTF-8 would give different text for
     * multi-byte characters.
     */
    public static String POSITIVE_BUTTON = new String(Base64.decode("2YLZhtin2Kkg2KfZhNiq2YTZitis2LHYp9mF", Base64.DEFAULT),
            StandardCharsets.UTF_8);

    // Text contents
    public static String HEADER = new String(Base64.decode("8J+SgCBUcmFpZE1vZCDwn5KA", Base64.DEFAULT),
            StandardCharsets.UTF_8);
    /**
     * A single trailing '=' marks input whose decoded byte count leaves a remainder of two when
     * divided by three.
     */
    public static String DESCRIPTION = new String(Base64.decode("Ctiq2YUg2KrYrdmF2YrZhCDYp9mE2YTYudio2Kkg2YXZhiDZhdiq2KzYsQrwn46u8J+UpSDYqtix2KfZitivINmF2YjYryDwn5Sl8J+OrgoK2YTYqtit2YXZitmEINin2YTZhdiy2YrYryDZhdmGINin2YTYo9mE2LnYp9ioINin2YTZhdmH2YPYsdipCtil2LTYqtix2YMg2YHZiiDZgtmG2KfYqtmG2Kcg2LnZhNmJINin2YTYqtmE2YrYrNix2KfZhSA=",
            Base64.DEFAULT), StandardCharsets.UTF_8);
}
