/*
 * Declares an empty marker type that the password and RSA key classes implement.
 */
package com.alnolix.config.packager.encrypted.key

interface Key
