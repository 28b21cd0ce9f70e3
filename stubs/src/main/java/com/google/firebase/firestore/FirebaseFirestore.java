// Replacement of Cloud Firestore, which no registry here serves: documents live in memory for the process.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private final Map<String, List<DocumentReference>> collections = new HashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public synchronized CollectionReference collection(String path) {
        return new CollectionReference(collections.computeIfAbsent(path, k -> new ArrayList<>()));
    }
}
