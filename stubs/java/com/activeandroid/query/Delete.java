// Stand-in for ActiveAndroid's Delete query (the ORM is not served).
package com.activeandroid.query;

import com.activeandroid.Model;

public class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
