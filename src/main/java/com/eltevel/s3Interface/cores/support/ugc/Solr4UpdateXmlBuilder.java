/*
 * Builds a Solr atomic-update message as text. Callers open a doc, set its fields, close it and
 * repeat, and toString wraps all docs in one add element.
 */
package com.eltevel.s3Interface.cores.support.ugc;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Solr4的原子更新XML：&lt;add&gt;&lt;doc&gt;&lt;field name="id"&gt;..&lt;/field&gt;&lt;field name=".." update="set"&gt;..&lt;/field&gt;&lt;/doc&gt;&lt;/add&gt;
 */
public class Solr4UpdateXmlBuilder {

	public static final String UNIQUE_KEY = "id";

	private final StringBuilder docs = new StringBuilder();

	public void addDoc() {
		docs.append("<doc>");
	}

	public void endOfDoc() {
		docs.append("</doc>");
	}

	public void setField(String name, String value) {
		docs.append("<field name=\"").append(name).append('"');
		// The unique key is sent without update="set" because Solr finds the document by it; every
		// other field is replaced.
		if (!UNIQUE_KEY.equals(name)) {
			docs.append(" update=\"set\"");
		}
		docs.append('>').append(StringEscapeUtils.escapeXml(value)).append("</field>");
	}

	/**
	 * 多值int字段，空列表清空该字段
	 */
	public void setFieldMVInt(String name, List<Integer> values) {
		if (values == null || values.isEmpty()) {
			docs.append("<field name=\"").append(name).append("\" update=\"set\" null=\"true\"/>");
			return;
		}
		// Each value becomes its own set field of the same name; [3, 5] writes two fields.
		for (Integer v : values) {
			setField(name, String.valueOf(v));
		}
	}

	@Override
	public String toString() {
		return "<add>" + docs + "</add>";
	}
}
