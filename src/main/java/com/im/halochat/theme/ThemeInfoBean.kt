/*
 * Declares an empty class with no fields or methods.
 */
package com.im.halochat.theme

class ThemeInfoBean {
}
