/*
 * Drives the CRM client TicketTableAdapter, TicketExchangeTableAdapter and BillsTableAdapter
 * against their ContentProviderDB in one test. Tickets for project P1 are stored with their
 * exchanges and read back with those exchanges attached. Bills are then added, saved again under
 * an existing id, read per project and cleared per project. The provider must be registered before
 * any adapter is first used. The builders fix project P1, ticket status 2 and the bill total so
 * the assertions can check these values after the round trip.
 */
package com.pribedor.placeapp.controls.db.crmclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribedor.placeapp.objects.crmclient.Bill;
import com.pribedor.placeapp.objects.crmclient.Ticket;
import com.pribedor.placeapp.objects.crmclient.TicketExchange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Round trip of a client project's tickets, exchanges and bills through the CRM client tables
 * and their ContentProviderDB, which builds its tables in onCreate. The adapters take their
 * context from the application, so the manifest's application runs here.
 */
@RunWith(RobolectricTestRunner.class)
public class CrmClientTablesTest {

    private static Ticket ticket(String id, long date, boolean blocking) {
        Ticket ticket = new Ticket();
        ticket.setId(id);
        ticket.setProjectId("P1");
        ticket.setTitle("Ticket " + id);
        ticket.setDate(date);
        ticket.setBlouquant(blocking);
        ticket.setStatus(2);
        return ticket;
    }

    private static TicketExchange exchange(String id, String ticketId, long date) {
        TicketExchange exchange = new TicketExchange();
        exchange.setId(id);
        exchange.setTicketId(ticketId);
        exchange.setDate(date);
        exchange.setContent("Reply " + id);
        return exchange;
    }

    private static Bill bill(String id, String projectId, long date, int status) {
        Bill bill = new Bill();
        bill.setId(id);
        bill.setProjectId(projectId);
        bill.setDate(date);
        bill.setStatus(status);
        bill.setTotalTtc("12.5");
        bill.setDeviceSigle("€");
        return bill;
    }

    // The table adapters are singletons holding the first context, so one test drives them all.
    @Test
    public void ticketsComeNewestFirstWithTheirOwnExchangesAndBillsStayPerProject() {
        // This must come before any adapter call below, so that the adapters' queries resolve to
        // this provider's authority.
        Robolectric.setupContentProvider(ContentProviderDB.class, ContentProviderDB.AUTHORITY);

        TicketTableAdapter.getInstance().add(Arrays.asList(ticket("T1", 1000, true), ticket("T2", 2000, false)));
        // The exchanges are given out of date order (300, then 100 for T1), with the project id as
        // a second argument. T1 gets two exchanges and T2 gets one.
        TicketExchangeTableAdapter.getInstance().add(Arrays.asList(
                exchange("E2", "T1", 300), exchange("E1", "T1", 100), exchange("E3", "T2", 200)), "P1");

        // Tickets come back newest first: T2 (date 2000) before T1 (date 1000). Each ticket
        // carries only the exchanges whose ticketId matches it.
        ArrayList<Ticket> tickets = TicketTableAdapter.getInstance().getByProjectById("P1");
        assertEquals(2, tickets.size());
        assertEquals("T2", tickets.get(0).getId());
        assertFalse(tickets.get(0).isBlouquant());
        Ticket first = tickets.get(1);
        assertTrue(first.isBlouquant());
        assertEquals(2, first.getStatus());
        assertEquals(2, first.getTicketExchanges().size());
        // Within a ticket, exchanges are ordered oldest first: E1 (100) before E2 (300), the
        // reverse of their insertion order.
        assertEquals("E1", first.getTicketExchanges().get(0).getId());
        assertEquals("E2", first.getTicketExchanges().get(1).getId());
        assertEquals(1, tickets.get(0).getTicketExchanges().size());

        BillsTableAdapter bills = BillsTableAdapter.getInstance();
        bills.add(Arrays.asList(bill("B1", "P1", 1000, 4), bill("B2", "P1", 3000, 5), bill("B3", "P2", 2000, 4)));
        // a bill saved again under its id keeps one row
        bills.addOrUpdate(bill("B1", "P1", 1000, 5));
        // P1 holds only B1 and B2, since B3 belongs to P2. B2 (date 3000) comes ahead of B1 (date
        // 1000), so bills are newest first. B1 now carries status 5 from the second save and still
        // has its total of 12.5.
        ArrayList<Bill> p1 = bills.getByProjectById("P1");
        assertEquals(2, p1.size());
        assertEquals("B2", p1.get(0).getId());
        assertEquals(5, p1.get(1).getStatus());
        assertEquals("12.5", p1.get(1).getTotalTtc());

        // clear takes a project id and removes only that project's bills, so P2's B3 survives.
        assertTrue(bills.clear("P1"));
        assertEquals(0, bills.getByProjectById("P1").size());
        assertEquals(1, bills.getByProjectById("P2").size());
    }
}
