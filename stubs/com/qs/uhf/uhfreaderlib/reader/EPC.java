// Stand-in for the UHF reader library's tag record; the project only names the type.
package com.qs.uhf.uhfreaderlib.reader;

public class EPC {
}
