package com.microblink.blinkid.entities.recognizers.blinkcard.legacy;

/**
 * Card issuer.
 */
@Deprecated
public enum LegacyCardIssuer {
    /** Other issuer. */
    Other,
    /** American Express card issuer. */
    AmericanExpress,
    /** BMO ABM card issuer. */
    BmoAbm,
    /** China T Union card issuer. */
    ChinaTUnion,
    /** China Union Pay card issuer. */
    ChinaUnionPay,
    /** CIBC Advantage Debit card issuer. */
    CibcAdvantageDebit,
    /** CISS card issuer. */
    Ciss,
    /** Diners Club International card issuer. */
    DinersClubInternational,
    /** Diners Club US and Canada card issuer. */
    DinersClubUsCanada,
    /** Discover card issuer. */
    DiscoverCard,
    /** HSBC card issuer. */
    Hsbc,
    /** RuPay card issuer. */
    RuPay,
    /** InterPayment card issuer. */
    InterPayment,
    /** InstaPayment card issuer. */
    InstaPayment,
    /** Japan Credit Bureau card issuer. */
    Jcb,
    /** Laser card issuer. */
    Laser,
    /** Maestro card issuer. */
    Maestro,
    /** Dankort card issuer. */
    Dankort,
    /** Mir card issuer. */
    Mir,
    /** Master card card issuer. */
    MasterCard,
    /** RBC Client card issuer. */
    RbcClient,
    /** ScotiaBank card issuer. */
    ScotiaBank,
    /** TD CT Access card issuer. */
    TdCtAccess,
    /** Troy card issuer. */
    Troy,
    /** Visa card issuer. */
    Visa,
    /** UATP card issuer. */
    Uatp,
    /** Verve card issuer. */
    Verve;
}
