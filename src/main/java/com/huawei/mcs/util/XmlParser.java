package com.huawei.mcs.util;

import org.simpleframework.xml.core.Persister;

/**
 * Reads XML replies into the data classes through their Simple XML annotations.
 *
 * @param <T> the class a caller reads, when it names one, as in {@code XmlParser<Output>}; callers
 *            also use the raw type, so parseXmlString is static and takes its result type from
 *            the class passed in (a static method keeps its generic type on a raw receiver).
 */
public class XmlParser<T>
{
    /**
     * Elements and attributes that the class does not map are skipped.
     *
     * @throws Exception when the text is not XML or does not fit the class
     */
    public static <E> E parseXmlString(Class<E> clazz, String xml) throws Exception
    {
        return new Persister().read(clazz, xml, false);
    }
}
