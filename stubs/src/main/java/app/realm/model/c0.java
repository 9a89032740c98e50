// Stand-in for Realm's io.realm.RealmList (obfuscated app.realm.model.c0): a list of linked model
// objects, stored with the object that holds it.
package app.realm.model;

import java.util.ArrayList;

public class c0<E> extends ArrayList<E> {
}
