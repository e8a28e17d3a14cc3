/*
 * Bridges the JDK SAX parser to XmlHandlerCallbacks: SaxEvents turns each SAX event into handler
 * calls, buffering text and tracking depth, emptiness and prefix bindings for one document. In
 * piece mode, PieceReader is both the parser's Reader and the handoff between the caller's thread
 * and the parser thread, guarded by its own monitor. Settings are read when a parse runs, and
 * cacheContent on every characters event. A failure on the parser thread is stored on the
 * PieceReader and raised on the caller's thread by input.
 */
package LorreVio;

/**
 * Reads XML with the JDK's SAX parser and hands what it finds to an XmlHandlerCallbacks. A whole
 * document goes to parse; a document that arrives in pieces goes to input, piece by piece: the
 * parser then runs on a thread of its own that takes each piece as the caller hands it over, and
 * input returns only once the parser has used the piece up (or the document has ended), so the
 * callbacks never run beside the caller. While startElement runs, the attribute accessors describe
 * the element that opened.
 */
public class XmlStreamReader
{
    /**
     * Every callback and every error report goes through it, so it has to be set before parse or
     * the first input.
     */
    private XmlHandlerCallbacks handler = null;
    private boolean shared = false;
    private boolean validating = false;
    private boolean cacheContent = true;
    /**
     * Kept only while shared is on; cleared when validating changes, since that setting is fixed
     * into a parser when it is built.
     */
    private javax.xml.parsers.SAXParser sharedParser = null;
    /**
     * Non-null only while handler.startElement runs; getAttributeCount then gives 0, and the other
     * accessors need it set.
     */
    private org.xml.sax.Attributes attributes = null;
    /**
     * Created by the first input and never cleared here, so one reader serves one piece-fed
     * document.
     */
    private PieceReader pieces = null;

    public void setHandler(XmlHandlerCallbacks handler)
    {
        this.handler = handler;
    }

    /**
     * When set, one parser is kept and reused for every document this reader reads; otherwise
     * each document gets a parser of its own.
     */
    public void setShared(boolean shared)
    {
        this.shared = shared;
        if (!shared)
            this.sharedParser = null;
    }

    /**
     * When set, the document is validated against its DTD and a validity error fails the parse.
     */
    public void setValidating(boolean validating)
    {
        this.validating = validating;
        this.sharedParser = null;
    }

    /**
     * Takes settings written as name=value, several separated by new lines or semicolons.
     * CacheContent (default true) collects an element's text and hands it over in one onText
     * before the next markup; when false, text goes to onText in the pieces the parser reads.
     */
    public void setConfig(String config)
    {
        // Entries split on runs of semicolons, CR and LF; entries without = and unknown names are
        // skipped. "CacheContent = 0; X=1" gives the value 0, which, like anything but true or 1,
        // turns caching off.
        for (String entry : config.split("[;\r\n]+"))
        {
            int equals = entry.indexOf('=');
            if (equals < 0)
                continue;
            String name = entry.substring(0, equals).trim();
            String value = entry.substring(equals + 1).trim();
            if (name.equalsIgnoreCase("CacheContent"))
                this.cacheContent = value.equalsIgnoreCase("true") || value.equals("1");
        }
    }

    /**
     * Reads a whole document. A document that is not well formed is reported to onError and
     * fails with its message.
     */
    public void parse(String text) throws ServiceException
    {
        // A new SaxEvents per document starts depth, text and prefix stacks clean; its pieces
        // stays null, since a whole string needs no end detection.
        SaxEvents events = new SaxEvents();
        try
        {
            run(new org.xml.sax.InputSource(new java.io.StringReader(text)), events);
        }
        catch (org.xml.sax.SAXException e)
        {
            // errno 1 covers validity errors too, since error rethrows them when validating; both
            // cases fail with a ServiceException carrying "500".
            this.handler.onError(1, e.getMessage());
            throw new ServiceException("500", e.getMessage());
        }
        catch (java.io.IOException e)
        {
            this.handler.onError(2, e.getMessage());
            throw new ServiceException("500", e.getMessage());
        }
    }

    /**
     * Hands over the characters data[start] up to, not including, data[end]. The first piece
     * starts a new document. Once the document's root element has closed, further pieces are
     * ignored. A document that is not well formed is reported to onError and fails this call
     * with an IllegalStateException.
     */
    public void input(char[] data, int start, int end)
    {
        if (this.pieces == null)
        {
            this.pieces = new PieceReader();
            final PieceReader reader = this.pieces;
            final SaxEvents events = new SaxEvents();
            events.pieces = reader;
            Thread worker = new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        XmlStreamReader.this.run(new org.xml.sax.InputSource(reader), events);
                    }
                    catch (Throwable e)
                    {
                        // Any failure, handler exceptions included, is stored for the caller's
                        // thread; finish still runs after it, so a waiting feed is released.
                        reader.failure = e;
                    }
                    reader.finish();
                }
            }, "XmlStreamReader");
            // A daemon thread does not keep the JVM alive if a document never completes.
            worker.setDaemon(true);
            worker.start();
        }
        PieceReader reader = this.pieces;
        // Blocks until the parser has used up this piece, the parser has finished, or this thread
        // is interrupted.
        reader.feed(data, start, end);
        // A failure is raised once, by the first input that sees it; later calls reach a finished
        // reader and return quietly.
        if (reader.failure != null && !reader.reported)
        {
            reader.reported = true;
            Throwable failure = reader.failure;
            // Runtime exceptions and errors are rethrown as they are, without onError, so a
            // handler's own exception is not reported as a parse error.
            if (failure instanceof RuntimeException)
                throw (RuntimeException)failure;
            if (failure instanceof Error)
                throw (Error)failure;
            int errno = failure instanceof org.xml.sax.SAXException ? 1 : 2;
            this.handler.onError(errno, failure.getMessage());
            throw new IllegalStateException(failure.getMessage(), failure);
        }
    }

    public int getAttributeCount()
    {
        return this.attributes == null ? 0 : this.attributes.getLength();
    }

    /**
     * The attribute's name without its prefix.
     */
    public String getAttributeName(int index)
    {
        String qName = this.attributes.getQName(index);
        return qName.indexOf(':') != -1 ? qName.substring(qName.indexOf(':') + 1) : qName;
    }

    public String getAttributeValue(int index)
    {
        return this.attributes.getValue(index);
    }

    /**
     * The attribute's prefix, "" when it has none. A namespace declaration has prefix "xmlns",
     * the default one (xmlns="...") as well.
     */
    public String getAttributePrefix(int index)
    {
        String qName = this.attributes.getQName(index);
        // "xmlns:soap" already gives "xmlns" through the colon rule; only the bare default
        // declaration needs this check, which would otherwise give "".
        if (qName.equals("xmlns"))
            return "xmlns";
        return qName.indexOf(':') != -1 ? qName.substring(0, qName.indexOf(':')) : "";
    }

    private void run(org.xml.sax.InputSource source, SaxEvents events) throws org.xml.sax.SAXException, java.io.IOException
    {
        javax.xml.parsers.SAXParser parser = this.shared ? this.sharedParser : null;
        if (parser == null)
        {
            try
            {
                javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
                // Namespace awareness plus the namespace-prefixes feature gives qualified names
                // and keeps xmlns declarations among the attributes, which getAttributePrefix
                // relies on.
                factory.setNamespaceAware(true);
                factory.setValidating(this.validating);
                factory.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
                parser = factory.newSAXParser();
            }
            catch (javax.xml.parsers.ParserConfigurationException e)
            {
                throw new org.xml.sax.SAXException(e);
            }
            if (this.shared)
                this.sharedParser = parser;
        }
        else
            parser.reset();
        parser.setProperty("http://xml.org/sax/properties/lexical-handler", events);
        parser.setProperty("http://xml.org/sax/properties/declaration-handler", events);
        parser.parse(source, events);
    }

    /**
     * Turns the parser's events into the handler's callbacks.
     */
    private class SaxEvents extends org.xml.sax.helpers.DefaultHandler implements org.xml.sax.ext.LexicalHandler, org.xml.sax.ext.DeclHandler
    {
        PieceReader pieces = null;
        private int depth = 0;
        /**
         * False from an element's start until text, a comment or a closing child is seen. In
         * <a><b/></a>, b ends empty and then marks a, so a ends not empty; <a> </a> is not empty
         * either, unless the space is reported as ignorable.
         */
        private boolean hadContent = false;
        private StringBuilder text = new StringBuilder();
        private java.util.HashMap<String, java.util.ArrayDeque<String>> prefixes = new java.util.HashMap<String, java.util.ArrayDeque<String>>();

        /**
         * Runs before every markup event, so collected text reaches onText ahead of the markup
         * that followed it; empty text is never sent.
         */
        private void flushText()
        {
            if (this.text.length() > 0)
            {
                String value = this.text.toString();
                this.text.setLength(0);
                handler.onText(value);
            }
        }

        @Override
        public void startElement(String uri, String localName, String qName, org.xml.sax.Attributes atts)
        {
            flushText();
            this.depth++;
            this.hadContent = false;
            // Exposes this element's attributes to the reader's accessors for the length of the
            // callback; finally clears them even if the handler throws.
            attributes = atts;
            try
            {
                handler.startElement(uri, localName, qName, false);
            }
            finally
            {
                attributes = null;
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
        {
            flushText();
            this.depth--;
            boolean isEmpty = !this.hadContent;
            this.hadContent = true;
            handler.endElement(uri, localName, qName, isEmpty);
            // In piece mode the root's end marks the reader ended, so the parser gets end of
            // stream once the piece is used up and later pieces are dropped.
            if (this.depth == 0 && this.pieces != null)
                this.pieces.documentEnded();
        }

        @Override
        public void characters(char[] ch, int start, int length)
        {
            this.hadContent = true;
            this.text.append(ch, start, length);
            // Without caching each SAX chunk goes out at once, so one run of text may arrive as
            // several onText calls.
            if (!cacheContent)
                flushText();
        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length)
        {
            flushText();
            handler.onIgnorableWhitespace(new String(ch, start, length));
        }

        @Override
        public void skippedEntity(String name)
        {
            flushText();
            handler.onSkippedEntity(name);
        }

        @Override
        public void startPrefixMapping(String prefix, String uri)
        {
            // endPrefixMapping gives only the prefix, so each binding's URI is stacked here and
            // handed back at its end; nested redeclarations of one prefix pop in reverse order.
            this.prefixes.computeIfAbsent(prefix, k -> new java.util.ArrayDeque<String>()).push(uri);
            handler.onStartPrefixMapping(prefix, uri);
        }

        @Override
        public void endPrefixMapping(String prefix)
        {
            java.util.ArrayDeque<String> uris = this.prefixes.get(prefix);
            String uri = uris == null || uris.isEmpty() ? "" : uris.pop();
            handler.onEndPrefixMapping(prefix, uri);
        }

        @Override
        public void notationDecl(String name, String publicId, String systemId)
        {
            handler.onNotation(name);
        }

        @Override
        public void error(org.xml.sax.SAXParseException e) throws org.xml.sax.SAXException
        {
            // Recoverable errors such as validity errors fail the parse only when validating and
            // are dropped otherwise; fatal errors still go through DefaultHandler's fatalError,
            // which throws.
            if (validating)
                throw e;
        }

        public void comment(char[] ch, int start, int length)
        {
            flushText();
            this.hadContent = true;
            handler.onComment(new String(ch, start, length));
        }

        public void startEntity(String name)
        {
            // Names starting with [ (the external DTD subset) or % (parameter entities) are
            // skipped, so only general entity references are reported.
            if (!name.startsWith("[") && !name.startsWith("%"))
            {
                flushText();
                handler.onEntityReference(name);
            }
        }

        public void attributeDecl(String eName, String aName, String type, String mode, String value)
        {
            handler.onAttributeList(eName, new String[] { aName, type, value != null ? value : mode });
        }

        public void endEntity(String name) {}
        public void startDTD(String name, String publicId, String systemId) {}
        public void endDTD() {}
        public void startCDATA() {}
        public void endCDATA() {}
        public void elementDecl(String name, String model) {}
        public void internalEntityDecl(String name, String value) {}
        public void externalEntityDecl(String name, String publicId, String systemId) {}
    }

    /**
     * The parser thread's source: it hands out each piece the caller feeds, and waits for the
     * next one once a piece is used up. It ends the stream once the root element has closed.
     */
    private static class PieceReader extends java.io.Reader
    {
        private char[] buffer = new char[0];
        private int position = 0;
        /**
         * Set by read when the piece is used up and it is about to wait; feed returns once it sees
         * this with position at the end.
         */
        private boolean waiting = false;
        private boolean ended = false;
        private boolean finished = false;
        /**
         * Written by the parser thread and read by the caller after feed; reported makes sure it
         * is raised only once.
         */
        volatile Throwable failure = null;
        boolean reported = false;

        synchronized void feed(char[] data, int start, int end)
        {
            if (this.finished || this.ended)
                return;
            this.buffer = java.util.Arrays.copyOfRange(data, start, end);
            this.position = 0;
            this.waiting = false;
            notifyAll();
            // Example: a 10-char piece to a parser asking for more; read returns 10, then on its
            // next call finds the piece used up, sets waiting and notifies, and only then does
            // feed return.
            while (!this.finished && !(this.waiting && this.position >= this.buffer.length))
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                    // An interrupt stops the wait: the thread's flag is set again and feed returns
                    // without waiting for the parser.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        synchronized void documentEnded()
        {
            this.ended = true;
        }

        synchronized void finish()
        {
            this.finished = true;
            notifyAll();
        }

        @Override
        public synchronized int read(char[] target, int offset, int length) throws java.io.IOException
        {
            if (length == 0)
                return 0;
            while (this.position >= this.buffer.length)
            {
                if (this.ended)
                    return -1;
                this.waiting = true;
                notifyAll();
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                    throw new java.io.InterruptedIOException();
                }
            }
            int count = Math.min(length, this.buffer.length - this.position);
            System.arraycopy(this.buffer, this.position, target, offset, count);
            this.position += count;
            return count;
        }

        @Override
        public void close()
        {
        }
    }
}
