/*
 * Stand-in for Realm's RealmObject (io.realm): the base class of the objects that the in-memory
 * Realm stand-in keeps.
 */
package io.realm;

public abstract class RealmObject {
}
