// Stand-in for the Konstruct engine (libjni_core, libfmod, libAppBase), which this repository does not hold.
// Every native method of the project's classes is shadowed (EngineShadows) to come here: the call is logged
// under the tag "Engine" and kept in one list that the start and the tests read. It does not drive the game.
package com.konstruct.engine;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class Engine
{
	public static class Call
	{
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args)
		{
			this.name = name;
			this.args = args;
		}

		@Override
		public String toString()
		{
			StringBuilder sb = new StringBuilder(name).append('(');
			for(int i = 0; i < args.length; i++)
				sb.append(i > 0 ? ", " : "").append(show(args[i]));
			return sb.append(')').toString();
		}
	}

	public static final List<Call> calls = new ArrayList<Call>();

	public static synchronized void call(String name, Object... args)
	{
		Call c = new Call(name, args);
		calls.add(c);
		Log.i("Engine", c.toString());
	}

	// The arguments of the latest call of that name, or null when there was none
	public static synchronized Object[] last(String name)
	{
		for(int i = calls.size() - 1; i >= 0; i--)
			if(calls.get(i).name.equals(name))
				return calls.get(i).args;
		return null;
	}

	public static synchronized List<String> names()
	{
		List<String> names = new ArrayList<String>();
		for(Call c : calls)
			names.add(c.name);
		return names;
	}

	public static synchronized void clear()
	{
		calls.clear();
	}

	static String show(Object o)
	{
		if(o == null || o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character)
			return String.valueOf(o);
		if(o instanceof byte[])
			return "byte[" + ((byte[])o).length + "]";
		if(o instanceof List)
		{
			List<String> items = new ArrayList<String>();
			for(Object item : (List<?>)o)
				items.add(show(item));
			return items.toString();
		}
		if(o.getClass().getName().startsWith("com.seldavex."))
		{
			// the project's own data classes are shown with their fields
			List<String> fields = new ArrayList<String>();
			for(Field f : o.getClass().getDeclaredFields())
			{
				if(Modifier.isStatic(f.getModifiers()) || f.isSynthetic())
					continue;
				try
				{
					f.setAccessible(true);
					fields.add(f.getName() + "=" + show(f.get(o)));
				}
				catch(Exception e)
				{
				}
			}
			return o.getClass().getSimpleName() + fields;
		}
		return o.getClass().getSimpleName();
	}
}
