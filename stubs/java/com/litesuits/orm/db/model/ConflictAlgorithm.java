// Stand-in for the LiteOrm library (com.litesuits.orm), written from this app's callers (which pass null): the
// optional conflict clause of an update ("UPDATE OR <name>").
package com.litesuits.orm.db.model;

public enum ConflictAlgorithm {
    Rollback, Abort, Fail, Ignore, Replace
}
