// Replacement of Cloud Firestore, which no registry here serves: documents live in memory for the process.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.Map;

public class CollectionReference extends Query {
    CollectionReference(List<DocumentReference> documents) {
        super(documents);
    }

    public Task<DocumentReference> add(Map<String, Object> data) {
        DocumentReference document = new DocumentReference(data);
        synchronized (documents) {
            documents.add(document);
        }
        // Completes at once; the SDK's write finishes asynchronously.
        return Tasks.forResult(document);
    }
}
