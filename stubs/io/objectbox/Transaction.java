// Stand-in for io.objectbox.Transaction: a marker handed to cursors; BoxStore writes on each put.
package io.objectbox;

public class Transaction {
    Transaction() {
    }
}
