/*
 * Gson type token that keeps ArrayList<Integer> available at runtime despite erasure.
 */
package app.settings;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class IntegerListTypeToken
	extends TypeToken< ArrayList< Integer > >
{
}
