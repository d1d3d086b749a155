// Stand-in for ActiveAndroid's Select query (the ORM is not served).
package com.activeandroid.query;

import com.activeandroid.Model;

public class Select {
    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
