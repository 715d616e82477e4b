/*
 * Declares no members of its own and only extends LocationListener2.
 */
package sv.jp.nav.gdc;

import sv.jp.nav.mm.LocationListener2;

public interface GuidanceSinkExt extends LocationListener2
{
}
