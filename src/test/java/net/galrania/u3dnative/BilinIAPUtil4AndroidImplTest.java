/*
 * Runs without Robolectric and checks that buyProduct answers with a tid made of "t" followed by
 * 13 digits.
 */
package net.galrania.u3dnative;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class BilinIAPUtil4AndroidImplTest {

	@Test
	public void buyProductAnswersATicketId() throws Exception {
		JSONObject ticket = BilinIAPUtil4AndroidImpl.buyProduct("gem_pack_6", new JSONObject("{\"userId\":\"u1001\"}"));
		assertTrue(ticket.getString("tid").matches("t\\d{13}"));
	}
}
