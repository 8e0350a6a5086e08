// Stand-in for the e-signature API (MA3): a generic pair of two values.
package tr.gov.tubitak.uekae.esya.api.common.util.bag;

public class Pair<T1, T2> {

    private final T1 object1;
    private final T2 object2;

    public Pair(T1 object1, T2 object2) {
        this.object1 = object1;
        this.object2 = object2;
    }

    public T1 getObject1() {
        return object1;
    }

    public T2 getObject2() {
        return object2;
    }

    @Override
    public String toString() {
        return "(" + object1 + ", " + object2 + ")";
    }
}
