// Stand-in for the realtime database service (not served here): the error a cancelled read
// reports; this database never cancels one.
package com.google.firebase.database;

public class DatabaseError {

    DatabaseError() {
    }
}
