// Stand-in for Firebase's database error (no registry here serves Firebase); the in-memory
// stand-in never cancels a listener.
package com.google.firebase.database;

public final class DatabaseError {
}
