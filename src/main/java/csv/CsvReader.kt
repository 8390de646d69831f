package csv

import org.simpleflatmapper.csv.CsvParser
import java.io.Reader

/**
 * The rows of a CSV text, each as an array of its cells (quotes removed), read with sfm-csv's
 * CsvParser. The importers call the same read under several names.
 */
object CsvReader {
    @JvmStatic
    fun readRows(reader: Reader): Iterator<Array<String>> = CsvParser.iterator(reader)

    @JvmStatic
    fun readRows(text: String): Iterator<Array<String>> = CsvParser.iterator(text)

    fun rows(reader: Reader) = readRows(reader)
    fun iterate(reader: Reader) = readRows(reader)
    fun rowIterator(reader: Reader) = readRows(reader)

    /** The rows after the first lines (comment lines already counted by the caller). */
    fun skipLines(lines: Int) = Skip(lines)

    class Skip(private val lines: Int) {
        fun read(reader: Reader): Iterator<Array<String>> = CsvParser.skip(lines).iterator(reader)
    }
}
