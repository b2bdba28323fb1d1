// Stand-in server helper: a small JSON reader (objects become LinkedHashMaps, arrays ArrayLists,
// numbers Long or Double) and writer (Map, List, String, Number, Boolean, null), JDK only.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	static Object parse(String text) {
		Json j = new Json(text);
		Object v = j.value();
		j.ws();
		if (j.i != text.length())
			throw j.error();
		return v;
	}

	private RuntimeException error() {
		return new IllegalArgumentException("bad JSON at " + i);
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
	}

	private char next() {
		ws();
		if (i >= s.length())
			throw error();
		return s.charAt(i++);
	}

	private Object value() {
		char c = next();
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			ws();
			if (s.charAt(i) == '}') {
				i++;
				return m;
			}
			do {
				if (next() != '"')
					throw error();
				String k = string();
				if (next() != ':')
					throw error();
				m.put(k, value());
			} while ((c = next()) == ',');
			if (c != '}')
				throw error();
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			ws();
			if (s.charAt(i) == ']') {
				i++;
				return l;
			}
			do {
				l.add(value());
			} while ((c = next()) == ',');
			if (c != ']')
				throw error();
			return l;
		}
		if (c == '"')
			return string();
		i--;
		for (String w : new String[] { "true", "false", "null" })
			if (s.startsWith(w, i)) {
				i += w.length();
				return w.equals("null") ? null : Boolean.valueOf(w.equals("true"));
			}
		int b = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
			i++;
		String n = s.substring(b, i);
		if (n.length() == 0)
			throw error();
		return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
	}

	private String string() {
		StringBuilder b = new StringBuilder();
		while (true) {
			char c = s.charAt(i++);
			if (c == '"')
				return b.toString();
			if (c == '\\') {
				c = s.charAt(i++);
				int k = "\"\\/bfnrt".indexOf(c);
				if (c == 'u') {
					b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
					i += 4;
				} else if (k >= 0)
					b.append("\"\\/\b\f\n\r\t".charAt(k));
				else
					throw error();
			} else
				b.append(c);
		}
	}

	static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v) {
		if (v instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first)
					b.append(',');
				first = false;
				quote(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			for (int k = 0; k < ((List<?>) v).size(); k++) {
				if (k > 0)
					b.append(',');
				write(b, ((List<?>) v).get(k));
			}
			b.append(']');
		} else if (v instanceof String)
			quote(b, (String) v);
		else
			b.append(String.valueOf(v));
	}

	private static void quote(StringBuilder b, String t) {
		b.append('"');
		for (int k = 0; k < t.length(); k++) {
			char c = t.charAt(k);
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < 0x20 || c == 0x2028 || c == 0x2029)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		b.append('"');
	}
}
