// Stand-in for Realm's io.realm.RealmList: a list of linked model objects, stored with the object
// that holds it.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
