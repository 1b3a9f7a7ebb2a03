/*
 * Holds a user-defined function's id, name, comma-separated parameter text, body, description and
 * update time as an immutable value, and splits the parameter text into names.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class UserFunction {
    public final String body;
    public final String description;
    public final String id;
    public final String name;
    public final String params;
    public final long updatedAt;

    public UserFunction(String str, String str2, String str3, String str4, String str5, long j) {
        // getClass makes name, params, body and description throw on null; id is not checked,
        // though equals and hashCode dereference it.
        str2.getClass();
        str3.getClass();
        str4.getClass();
        str5.getClass();
        this.id = str;
        this.name = str2;
        this.params = str3;
        this.body = str4;
        this.description = str5;
        this.updatedAt = j;
    }

    /**
     * Splits on every comma, trims each piece and drops empty ones; e.g. " a, b,,c " gives [a, b,
     * c], and blank params give an empty list.
     */
    public final ArrayList parseParams() {
        String str = this.params;
        String[] strArr = {","};
        Iterable parts = StringsKt.split(str, strArr, false, 0);
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
        Iterator it = parts.iterator();
        while (it.hasNext()) {
            arrayList.add(StringsKt.trim((String) it.next()).toString());
        }
        ArrayList arrayList2 = new ArrayList();
        for (Object obj : arrayList) {
            if (((String) obj).length() > 0) {
                arrayList2.add(obj);
            }
        }
        return arrayList2;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same instance is equal at once; otherwise every field must match, with updatedAt
        // compared by value.
        if (this != obj) {
            return (obj instanceof UserFunction) && this.id.equals(((UserFunction) obj).id) && StringUtils.areEqual(this.name, ((UserFunction) obj).name) && StringUtils.areEqual(this.params, ((UserFunction) obj).params) && StringUtils.areEqual(this.body, ((UserFunction) obj).body) && StringUtils.areEqual(this.description, ((UserFunction) obj).description) && this.updatedAt == ((UserFunction) obj).updatedAt;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines id, name, params, body and description through StringUtils.hashOf with 31, then
        // adds updatedAt's hash, covering the fields that equals compares.
        return Long.hashCode(this.updatedAt) + StringUtils.hashOf(this.description, StringUtils.hashOf(this.body, StringUtils.hashOf(this.params, StringUtils.hashOf(this.name, this.id.hashCode() * 31, 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        String str = this.id;
        String str2 = this.name;
        String str3 = this.params;
        String str4 = this.body;
        String str5 = this.description;
        long j = this.updatedAt;
        StringBuilder sb = new StringBuilder("UserFunction(id=");
        sb.append(str);
        sb.append(", name=");
        sb.append(str2);
        sb.append(", params=");
        sb.append(str3);
        sb.append(", body=");
        sb.append(str4);
        // description is printed under the label desc.
        sb.append(", desc=");
        sb.append(str5);
        sb.append(", updatedAt=");
        sb.append(j);
        sb.append(")");
        return sb.toString();
    }
}
