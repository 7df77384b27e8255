// Stand-in for the LiteOrm library (com.litesuits.orm), written from this app's callers: who assigns the primary key.
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** The app sets the key in the field before saving. */
    BY_MYSELF,
    /** INTEGER PRIMARY KEY AUTOINCREMENT; an unset (null/0) key is assigned by SQLite and written back after insert. */
    AUTO_INCREMENT
}
