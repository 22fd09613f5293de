/*
 * Plain holder; Gson writes each field under its own name.
 */
package com.quavoro.gallery;

/**
 * One picked or captured item as Unity reads it from the JSON.
 */
public class AN_Meida {
    public int m_type;
    public String m_path;
    public String m_base64String;
}
