/*
 * Declares abstract class b, which extends o1, implements k0 and adds no members.
 */
package l.a.d2

import l.a.k0
import l.a.o1

abstract class b : o1(), k0
