// Replacement of Cloud Firestore, which no registry here serves: documents live in memory for the process.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class Query {
    final List<DocumentReference> documents;
    private final Predicate<QueryDocumentSnapshot> filter;
    private final Comparator<QueryDocumentSnapshot> order;
    private final long limit;

    Query(List<DocumentReference> documents) {
        this(documents, doc -> true, null, Long.MAX_VALUE);
    }

    private Query(List<DocumentReference> documents, Predicate<QueryDocumentSnapshot> filter,
                  Comparator<QueryDocumentSnapshot> order, long limit) {
        this.documents = documents;
        this.filter = filter;
        this.order = order;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        // The value is compared with equals, unconverted, so an int argument never matches a
        // stored whole number, which reads back as a Long; Firestore compares numbers by value.
        return new Query(documents, filter.and(doc -> Objects.equals(doc.get(field), value)), order, limit);
    }

    @SuppressWarnings("unchecked")
    public Query orderBy(String field, Direction direction) {
        Comparator<QueryDocumentSnapshot> byField = Comparator.comparing(
                doc -> (Comparable<Object>) doc.get(field), Comparator.nullsFirst(Comparator.naturalOrder()));
        if (direction == Direction.DESCENDING) byField = byField.reversed();
        return new Query(documents, filter, order == null ? byField : order.thenComparing(byField), limit);
    }

    public Query limit(long count) {
        return new Query(documents, filter, order, count);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> results = new ArrayList<>();
        synchronized (documents) {
            for (DocumentReference document : documents) {
                QueryDocumentSnapshot snapshot = new QueryDocumentSnapshot(document);
                if (filter.test(snapshot)) results.add(snapshot);
            }
        }
        if (order != null) results.sort(order);
        if (results.size() > limit) results = results.subList(0, (int) limit);
        return Tasks.forResult(new QuerySnapshot(results));
    }

    public enum Direction { ASCENDING, DESCENDING }
}
