/*
 * Singleton DialectRevision with no overrides; every lookup uses base-class behaviour.
 */
package com.alnolix.configuration.host

object UnspecifiedDialectRevision : DialectRevision()
