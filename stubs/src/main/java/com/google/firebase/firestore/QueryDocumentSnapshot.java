// Replacement of Cloud Firestore, which no registry here serves: documents live in memory for the process: a document's fields as they were when the query ran.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot {
    private final DocumentReference reference;
    private final Map<String, Object> data;

    QueryDocumentSnapshot(DocumentReference reference) {
        this.reference = reference;
        this.data = reference.data();
    }

    Object get(String field) {
        Object value = data.get(field);
        // Firestore stores every whole number as a 64-bit integer.
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
        return value;
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public Long getLong(String field) {
        // A Double field throws here; Firestore's getLong truncates any number.
        return (Long) get(field);
    }

    public boolean contains(String field) {
        return data.containsKey(field);
    }

    public DocumentReference getReference() {
        return reference;
    }
}
