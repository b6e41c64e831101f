package com.alnolix.emv.common.cvm

/**
 * Check documents method
 * @property document required type of documents to check
 */
class CheckDocumentsCVMethod(val document: DocumentType) : CVMethod(Method.CHECK_DOCUMENTS) {

    /**
     * Kinds of document a cardholder may be asked to present.
     */
    enum class DocumentType {
        UNKNOWN,
        PASSPORT
    }
}
