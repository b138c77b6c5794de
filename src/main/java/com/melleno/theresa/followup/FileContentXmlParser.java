/*
 * Imports people from an XML file into the database through DBHelper. parse builds a DOM parser
 * with external entities turned off, parses the whole file and hands the document to ReadFileXML.
 * ReadFileXML walks each person element and stores, in order, the person's basic info with call
 * and visit reminder times, then the contact numbers, then the goals. Any goal name not yet stored
 * is created under an id from generate_id. Every insert result is ANDed into one running flag, and
 * success toasts appear only while that flag is still true.
 */
package com.melleno.theresa.followup;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

class FileContentXmlParser {

    private final String ns = null;
    private Context context;
    private DBHelper dbHelper;

    /**
     * Keeps the context for toasts and the helper that performs every database insert.
     */
    FileContentXmlParser(Context con, DBHelper dbH) {
        this.context = con;
        this.dbHelper = dbH;

    }

    /**
     * Every exception from building the parser, parsing or storing is caught here and shown as an
     * error, so the declared exceptions never reach the caller; a failure part way leaves earlier
     * rows stored.
     */
    void parse(File file) throws XmlPullParserException, IOException {

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // keep external entities out of the parsed document
        try {
            // Both features share one try, so if this first setFeature throws, the second is never
            // attempted.
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
            // parser does not support these features
        }
        DocumentBuilder dBuilder;
        try {
            dBuilder = dbFactory.newDocumentBuilder();
            // The whole file is read into memory; malformed XML throws here and ends in the error
            // toast below.
            Document doc = dBuilder.parse(file);

            ReadFileXML(doc);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Error inserting contacts", Toast.LENGTH_SHORT).show();
        }
    }

    private void ReadFileXML(Document file) throws XmlPullParserException, IOException {

        // Merges adjacent text nodes, so getValue, which reads only the first child node, sees
        // each tag's full text.
        file.getDocumentElement().normalize();
        // Matches person elements at any depth, in document order.
        NodeList persons = file.getElementsByTagName("person");

        // for operation status
        boolean isSuccessful = true;
        boolean isSuc; // for a single operation
        boolean suc;

        for (int itr = 0; itr < persons.getLength(); itr++) {
            Node node = persons.item(itr);

            // Fresh arrays and zero flags on each pass, so a person with no reminders is stored
            // with "not set" times and both flags 0.
            String[] ctimes = new String[2];
            String[] vtimes = new String[2];
            int vFailed = 0;
            int cFailed = 0;

            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) node;

                // get this person's attributes
                String isCT = eElement.getAttribute("isCT");
                // getAttribute gives an empty string for a missing attribute, so an absent isCT or
                // isVT counts as not true; the comparisons ignore case, so "TRUE" also matches.
                String isVT = eElement.getAttribute("isVT");
                String isGoal = eElement.getAttribute("isGoal");
                String personId = eElement.getAttribute("id");

                // get this person's properties
                String name = getValue("name", eElement);
                String location = getValue("location", eElement);

                // only call_time is set
                if (isCT.equalsIgnoreCase("true") && !isVT.equalsIgnoreCase("true")) {
                    String callTime = getValue("call_time", eElement);
                    // Splits on a literal '^': "a^b" gives {"a","b"}, the first and second call
                    // time columns. Text without '^' gives one element, and reading ctimes[1] at
                    // the insert then throws ArrayIndexOutOfBoundsException, which parse catches.
                    String[] time = callTime.split("\\^");
                    ctimes = time;
                    vtimes[0] = "not set";
                    vtimes[1] = "not set";

                    // flag the call reminder when its time holds a '/'
                    if (time[0].contains("/")) {
                        cFailed = 1;
                    } else {
                        cFailed = 0;
                    }
                    // only visit_time is set
                } else if (isVT.equalsIgnoreCase("true") && !isCT.equalsIgnoreCase("true")) {
                    String visitTime = getValue("visit_time", eElement);
                    String[] time = visitTime.split("\\^");
                    vtimes = time;
                    ctimes[0] = "not set";
                    ctimes[1] = "not set";

                    // flag the visit reminder when its time holds a '/'
                    if (time[0].contains("/")) {
                        vFailed = 1;
                    } else {
                        vFailed = 0;
                    }
                    // both times are set
                } else if (isCT.equalsIgnoreCase("true") && isVT.equalsIgnoreCase("true")) {
                    // With both flags true, call and visit times are each split the same way; if
                    // either tag is missing, getValue throws.
                    String callTime = getValue("call_time", eElement);
                    String[] time = callTime.split("\\^");
                    ctimes = time;

                    // flag the call reminder when its time holds a '/'
                    if (time[0].contains("/")) {
                        cFailed = 1;
                    } else {
                        cFailed = 0;
                    }

                    String visitTime = getValue("visit_time", eElement);
                    String[] time2 = visitTime.split("\\^");
                    vtimes = time2;

                    // flag the visit reminder when its time holds a '/'
                    if (time2[0].contains("/")) {
                        vFailed = 1;
                    } else {
                        vFailed = 0;
                    }
                    // reminders not set
                } else {
                    ctimes[0] = "not set";
                    ctimes[1] = "not set";
                    vtimes[0] = "not set";
                    vtimes[1] = "not set";
                }

                // insert person's basic info
                isSuc = dbHelper.insertPersonInfo(personId, name, location, ctimes[0], vtimes[0], ctimes[1], vtimes[1], "", 0, vFailed, cFailed, Double.NaN, Double.NaN);
                // isSuc only feeds the log and the running flag; contacts and goals below are
                // still inserted when this row failed.
                Log.e("info insert log", "" + isSuc);

                // Matches contact elements at any depth beneath this person.
                NodeList contacts = eElement.getElementsByTagName("contact");
                isSuccessful &= isSuc;
                // suc is reset for each person and stays false after that person's first failed
                // contact, so each later contact of that person also logs false.
                suc = true;
                // insert this person contacts
                for (int cp = 0; cp < contacts.getLength(); cp++) {
                    Node contactNode = contacts.item(cp);

                    if (contactNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element contactElement = (Element) contactNode;

                        String c_number = getValue("c_number", contactElement);
                        boolean isContactInserted = dbHelper.insertPersonContacts(c_number, personId);
                        suc = suc && isContactInserted;
                        isSuccessful &= suc;
                        Log.e("contact insert log", "" + suc);
                    }
                }

                // check if person has goals and insert
                if (isGoal.equalsIgnoreCase("true")) {

                    NodeList goals = eElement.getElementsByTagName("goal");
                    // insert this person's goal(s)
                    for (int g = 0; g < goals.getLength(); g++) {
                        Node goalNode = goals.item(g);

                        if (goalNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element goalElement = (Element) goalNode;

                            String g_name = getValue("g_name", goalElement);
                            String s_goal = getValue("s_goal", goalElement);
                            String g_status = getValue("g_status", goalElement);

                            String gid = dbHelper.getGoalId(g_name); // null when the goal is not stored yet
                            if (gid == null) {
                                // insertGoal returns "" when storing fails; that goal is then not
                                // linked and counts as a failure.
                                gid = insertGoal(g_name);
                            }
                            // Integer.parseInt throws NumberFormatException when g_status is not a
                            // plain integer, which ends the import in parse's catch. The isEmpty
                            // check short-circuits, so insertPersonGoals is never called with an
                            // empty id.
                            isSuc = !gid.isEmpty() && dbHelper.insertPersonGoals(s_goal, Integer.parseInt(g_status), personId, gid);
                            isSuccessful &= isSuc;
                            Log.e("goal insert log", "" + isSuc);
                        }
                    }
                }
            }

            // Checked once per person, so a toast appears for each imported person until the first
            // failure anywhere in the file.
            if (isSuccessful) {
                Toast.makeText(context, "Contact Inserted", Toast.LENGTH_SHORT).show();
            }
        }

        if (isSuccessful) {
            Toast.makeText(context, "Finished Inserting all Contacts", Toast.LENGTH_SHORT).show();
        }
    }

    // insert goal name and return goal id
    private String insertGoal(String name) {
        // The new id is returned only when insertCreatedGoal reports success; otherwise the caller
        // gets "".
        String id = generate_id();
        boolean svg = dbHelper.insertCreatedGoal(id, name);

        if (svg) {
            return id;
        } else {
            return "";
        }
    }

    private static String getValue(String tag, Element element) {
        // Takes the first descendant with this tag at any depth, not only a direct child, then
        // that element's first child node. A missing tag makes item(0) null, and an empty tag has
        // no child node; both throw NullPointerException.
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        return node.getNodeValue();
    }

    // generates a random ID of three letters followed by three digits
    private String generate_id() {

        // Letters come from 26 and digits from the nine in numeric, which has no 0. That gives
        // 26^3 × 9^3 = 12,812,904 possible ids, such as "KQB518".
        Random rng = new Random();
        final String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String numeric = "123456789";
        int length = 3;
        StringBuilder result = new StringBuilder();
        char character;
        for (int i = 0; i < length; i++) {
            character = characters.charAt(rng.nextInt(characters.length()));
            result.append(character);
        }
        for (int j = 0; j < length; j++) {
            character = numeric.charAt(rng.nextInt(numeric.length()));
            result.append(character);
        }

        return result.toString();
    }
}
